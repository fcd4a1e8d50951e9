package com.elnovio.configcenter.rpce;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter for a formatted text field that accepts only text matching the whole pattern. Text
 * that does not match is refused, and the field keeps its last valid value.
 */
public class RegexPatternFormatter extends DefaultFormatter
{
  private final Pattern _pattern;

  public RegexPatternFormatter( Pattern pattern )
  {
    _pattern = pattern;
    setOverwriteMode( false );
  }

  @Override
  public Object stringToValue( String text ) throws ParseException
  {
    if( text == null || !_pattern.matcher( text ).matches() )
    {
      throw new ParseException( "\"" + text + "\" does not match " + _pattern.pattern(), 0 );
    }
    return super.stringToValue( text );
  }
}
