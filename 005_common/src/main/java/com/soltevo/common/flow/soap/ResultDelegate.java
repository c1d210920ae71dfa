/*
 * Supplies the Result for an operation id from a given engine.
 */
package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.Result;

public interface ResultDelegate
{
   public Result getResult(Engine engine, String id);
}
