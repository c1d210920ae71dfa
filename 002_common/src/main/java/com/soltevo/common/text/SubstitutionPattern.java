/*
 * Splits a template string into literal text and named variables marked by start and end tokens,
 * checks the names against allowed and required sets, and renders the result by asking a context
 * for each variable's value. The string overload of compile scans the text into elements and
 * passes them to the list overload, which validates them and builds the pattern. render and
 * toString walk the same element list: render substitutes values, while toString rebuilds the
 * tokenised source.
 */
package com.soltevo.common.text;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * @see SubstitutionPatternContext
 */
public class SubstitutionPattern {

	/**
	 * @see SubstitutionPattern
	 */
	public interface SubstitutionPatternElement {
		String getValue(SubstitutionPatternContext context);
	}

	/**
	 * @see SubstitutionPattern
	 */
	public static final class TextElement implements SubstitutionPatternElement {

		private String text;

		public TextElement(String text) {
			this.text = text;
		}

		public String getValue(SubstitutionPatternContext context) {
			return this.text;
		}

		@Override
		public String toString() {
			return this.text;
		}

		@Override
		public boolean equals(Object obj) {
			// Reflection compares every field, so two VariableElements are equal only when the
			// name and both tokens match.
			return EqualsBuilder.reflectionEquals(this, obj);
		}

		@Override
		public int hashCode() {
			return HashCodeBuilder.reflectionHashCode(this);
		}
	}

	/**
	 * @see SubstitutionPattern
	 */
	public static final class VariableElement implements SubstitutionPatternElement {

		private String name;

		private final String variableStartToken;

		private final String variableEndToken;

		public VariableElement(String name) {
			// The default tokens are resolved once, here, and stay with the element.
			this(name, getDefaultVariableStartToken(), getDefaultVariableEndToken());
		}

		public VariableElement(String name, String variableStartToken, String variableEndToken) {
			this.name = name;
			this.variableStartToken = variableStartToken;
			this.variableEndToken = variableEndToken;
		}

		public String getName() {
			return this.name;
		}

		public String getValue(SubstitutionPatternContext context) {
			// Whatever the context returns is appended by render; a null becomes the text "null"
			// through StringBuilder.append.
			return context.getValue(this.name);
		}

		@Override
		public String toString() {
			// Rebuilds the source form: with tokens "{" and "}" and name "x" this gives "{x}".
			return this.variableStartToken + this.name + this.variableEndToken;
		}

		@Override
		public boolean equals(Object obj) {
			return EqualsBuilder.reflectionEquals(this, obj);
		}

		@Override
		public int hashCode() {
			return HashCodeBuilder.reflectionHashCode(this);
		}
	}

	private final List<SubstitutionPatternElement> elements;

	private SubstitutionPattern(List<SubstitutionPatternElement> elements) {
		// This is a read-only view, so later changes to the caller's list still show through it.
		this.elements = Collections.unmodifiableList(elements);
	}

	public String render(SubstitutionPatternContext context) {
		StringBuilder builder = new StringBuilder();
		for (SubstitutionPatternElement element : this.elements) {
			builder.append(element.getValue(context));
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (SubstitutionPatternElement element : this.elements) {
			builder.append(element.toString());
		}
		return builder.toString();
	}

	public List<SubstitutionPatternElement> getElements() {
		return this.elements;
	}

	public Set<String> getVariableNames() {
		Set<String> variableNames = new HashSet<String>();

		for (SubstitutionPatternElement element : this.elements) {
			if (element instanceof VariableElement) {
				// The result is a set, so a variable used twice is listed once.
				variableNames.add(((VariableElement) element).getName());
			}
		}

		return variableNames;
	}

	public static SubstitutionPattern compile(String
		patternString, Set<String> validVariableNames, Set<String> requiredVaribleNames) {

		return compile(patternString, validVariableNames, requiredVaribleNames, getDefaultVariableStartToken(),
			getDefaultVariableEndToken());
	}

	public static SubstitutionPattern compile(String patternString, Set<String> validVariableNames,
		Set<String> requiredVaribleNames, String variableStartToken, String variableEndToken) {

		List<SubstitutionPatternElement> elements = new ArrayList<SubstitutionPatternElement>();

		int start = 0;
		// Trace with tokens "{" and "}" on "a{x}b{y": text "a", variable "x", and start moves to
		// 4. The next "{" at 5 has no end token, so the else branch adds the text "b{y".
		int variableStartIndex = 0;
		// While we have valid substitution variables, parse & compile
		while (start < patternString.length()
			&& (variableStartIndex = patternString.indexOf(variableStartToken, start)) != -1) {

			// Look for variable end token
			int variableEndIndex =
				patternString.indexOf(variableEndToken, variableStartIndex + variableStartToken.length());

			// The end token is searched only after the start token, so the two never overlap. A
			// start token with no end token after it is kept as literal text.
			if (variableEndIndex != -1) {
				// Peel off the string prior to the variable, if any, and create a TextElement
				if (variableStartIndex != start) {
					elements.add(new TextElement(patternString.substring(start, variableStartIndex)));
				}

				// Grab the variable name and create an associated VariableElement
				String variableName =
					patternString.substring(variableStartIndex + variableStartToken.length(), variableEndIndex);
				// An empty name is possible: "{}" yields a variable named "".
				elements.add(new VariableElement(variableName, variableStartToken, variableEndToken));

				// Reset the start
				start = variableEndIndex + variableEndToken.length();
			} else {
				// Rest of the string is just one big literal
				elements.add(new TextElement(patternString.substring(start)));
				// Moving start to the end stops the loop and skips the trailing-text step, so the
				// tail is not added twice.
				start = patternString.length();
			}
		}

		// Take care of any trailing text string
		if (start < patternString.length()) {
			// This covers text after the last variable, and the whole string when no start token
			// occurs.
			elements.add(new TextElement(patternString.substring(start)));
		}

		return compile(elements, validVariableNames, requiredVaribleNames);
	}

	public static SubstitutionPattern compile(List<SubstitutionPatternElement> elements,
		Set<String> validVariableNames, Set<String> requiredVaribleNames) {

		Set<String> requiredVaribleNamesRemaining =
			requiredVaribleNames == null ? new HashSet<String>() : new HashSet<String>(requiredVaribleNames);
		Set<String> invalidVaribleNames = new HashSet<String>();
		StringBuilder patternString = new StringBuilder();
		for (SubstitutionPatternElement element : elements) {
			if (element instanceof VariableElement) {
				VariableElement variableElement = (VariableElement) element;
				// A null valid set accepts any name.
				if (validVariableNames != null && !validVariableNames.contains(variableElement.getName())) {
					invalidVaribleNames.add(variableElement.getName());
				}
				requiredVaribleNamesRemaining.remove(variableElement.getName());
			}

			patternString.append(element.toString());
		}

		// Missing required names are checked before invalid names, so only one exception is raised
		// even if both apply. The missing names are formatted two ways for the message.
		if (!requiredVaribleNamesRemaining.isEmpty()) {
			throw new SubstitutionPatternSyntaxException(MessageBundle.localizeMessage(
				MsgKey.SUBSTITUTION_PATTERN_REQUIRED_VARIABLES_NOT_FOUND,
				CollectionUtils.collectionToString(requiredVaribleNamesRemaining, ", ", "{", "}"),
				CollectionUtils.collectionToString(requiredVaribleNamesRemaining, "_", "{", "}"), patternString), true,
				false);
		} else if (!invalidVaribleNames.isEmpty()) {
			throw new SubstitutionPatternSyntaxException(MessageBundle.localizeMessage(
				MsgKey.SUBSTITUTION_PATTERN_INVALID_VARIABLES,
				CollectionUtils.collectionToString(invalidVaribleNames, ", "), patternString), false, true);
		}
		// The list given to this overload is used as passed, so the string overload's parse result
		// becomes the pattern.
		return new SubstitutionPattern(elements);
	}

	public static String getDefaultVariableStartToken() {
		// The token is read from the message bundle on every call.
		return MessageBundle.localizeMessage(MsgKey.SUBSTITUTION_PATTERN_VARIABLE_START_TOKEN);
	}

	public static String getDefaultVariableEndToken() {
		return MessageBundle.localizeMessage(MsgKey.SUBSTITUTION_PATTERN_VARIABLE_END_TOKEN);
	}
}
