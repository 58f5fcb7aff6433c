/*
 * Runtime-retained field annotation holding a fragment id; the value is -1 when none is given.
 */
package org.e.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记fragment,通过fragment_id关联 如：<fragment android:id="@+id/ffff" />
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EFragmentById {

	int value() default -1;

}
