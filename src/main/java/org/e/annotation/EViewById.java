/*
 * Runtime-retained, so reflection can read it from fields; value defaults to -1 when omitted.
 */
package org.e.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记view,通过FieldName关联，可直接.value指定关联id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EViewById {

	int value() default -1;

}
