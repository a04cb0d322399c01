/*
 * A string message converter whose default charset is UTF-8, passed to the
 * StringHttpMessageConverter constructor in place of the library default.
 */
package net.daum.android.webtoon19.dao;

import java.nio.charset.Charset;

import org.springframework.http.converter.StringHttpMessageConverter;

public class Utf8StringHttpMessageConverter
  extends StringHttpMessageConverter
{
  private static final String ENCODING_UTF_8 = "UTF-8";
  private static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");
  
  public Utf8StringHttpMessageConverter()
  {
    super(CHARSET_UTF_8);
  }
}
