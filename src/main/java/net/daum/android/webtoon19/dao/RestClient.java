/*
 * Marks a static field to be filled with a REST client; runtime retention lets RestClientManager
 * read it by reflection.
 */
package net.daum.android.webtoon19.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RestClient
{
  int connectionTimeout() default 0;
  
  int readTimeout() default 0;
  
  Class<?> restClient() default void.class;
}
