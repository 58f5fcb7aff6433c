/*
 * Runtime-retained field marker whose boolean value defaults to true when not given.
 */
package org.e.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要绑定点击事件的view
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EOnClick {

	boolean value() default true;

}
