package com.soltevo.common.servlet.wsdldoc;
