package com.soltevo.common.cli.validator;

import com.soltevo.common.MsgKey;

import java.util.regex.Pattern;

public enum ValidatorType
{

  NOT_NULL, NUMERIC, GUID, FRACTIONAL, SHORT, CHAR, NOT_EMPTY, NOT_EMPTY_COMMA_ARRAY;
  /**
   * Every call builds a new validator instance.
   */
  public Validator getValidator()
  {
    switch (this)
    {
      case NOT_NULL:
        return new NotNullValidator();
      case NUMERIC:
        // At most nine digits keeps the value within int range: 999,999,999 is below
        // 2,147,483,647.
        return new RegexValidator(Pattern.compile("[0-9]{1,9}"), MsgKey.CLI_BASE_NUMERIC_PARAMETER_REQUIRED);
      case GUID:
        return new RegexValidator(Pattern.compile("[0-9a-f]{32}"), MsgKey.CLI_BASE_INVALID_GUID);
      case FRACTIONAL:
        // Accepts "12", "12." and "12.5", but not ".5".
        return new RegexValidator(Pattern.compile("[0-9]{1,9}[\\.]?[0-9]{0,9}"), MsgKey.CLI_BASE_FRACTIONAL_PARAMETER_REQUIRED);
      case SHORT:
        return new RegexValidator(Pattern.compile("[0-9]{1,5}"), MsgKey.CLI_BASE_SHORT_PARAMATER_REQUIRED);
      case CHAR:
        // Also accepts an empty value. "." matches no line terminator.
        return new RegexValidator(Pattern.compile(".{0,1}"), MsgKey.CLI_BASE_SEPARATOR_MUST_BE_ONE_CHARACTER);
      case NOT_EMPTY:
        return new RegexValidator(Pattern.compile("\\S+"), MsgKey.CLI_INVOCATION_NOTEMPTY_STRING);
      case NOT_EMPTY_COMMA_ARRAY:
        return new StringValidator(Pattern.compile("\\S+"), MsgKey.CLI_INVOCATION_COMMA_SEPARATED_STRING);
      default:
        return null;
    }
  }
}
