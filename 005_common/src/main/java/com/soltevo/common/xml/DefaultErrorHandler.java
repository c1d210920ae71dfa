package com.soltevo.common.xml;

import com.soltevo.common.logging.NALogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * A SAX error handler that collects errors and fatal errors instead of throwing them, so that a
 * parser reports every error of a document; warnings are logged.
 */
public class DefaultErrorHandler implements ErrorHandler {

	private static final NALogger logger = NALogger.getLogger(DefaultErrorHandler.class);

	private final List<SAXParseException> errors = new ArrayList<SAXParseException>();

	@Override
	public void warning(SAXParseException exception) {
		logger.internal("Line %d: %s", exception.getLineNumber(), exception.getMessage());
	}

	@Override
	public void error(SAXParseException exception) {
		errors.add(exception);
	}

	@Override
	public void fatalError(SAXParseException exception) {
		errors.add(exception);
	}

	/**
	 * @return true when an error or fatal error was reported
	 */
	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	/**
	 * @return the errors and fatal errors in the order they were reported
	 */
	public List<SAXParseException> getErrors() {
		return Collections.unmodifiableList(errors);
	}
}
