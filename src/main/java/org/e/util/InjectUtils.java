package org.e.util;

import android.view.View;

import java.lang.reflect.Field;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;

/**
 * 通过注解把视图注入字段，并绑定点击事件
 */
public class InjectUtils {

	/**
	 * Each @EViewById field gets root.findViewById(id): the id is the annotation's value, or the id named like the field.
	 * A field whose name has no id is left as it is.
	 */
	public static void injectViewByAnnotations(String packageName, View root, Object target) {
		// getDeclaredFields sees only this class's own fields, so annotated fields of a superclass
		// are never injected.
		for (Field field : target.getClass().getDeclaredFields()) {
			EViewById annotation = field.getAnnotation(EViewById.class);
			if (annotation == null) {
				continue;
			}
			int id = annotation.value();
			// -1 means the annotation gives no id. Look up the id resource whose name equals the
			// field name.
			if (id == -1) {
				id = root.getResources().getIdentifier(field.getName(), "id", packageName);
			}
			// getIdentifier returns 0 when no id has that name. The field then keeps its value.
			if (id == 0) {
				continue;
			}
			try {
				field.setAccessible(true);
				// findViewById returns null for an id not under root, so the field is set to null.
				field.set(target, root.findViewById(id));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every non-null @EOnClick view field gets the listener.
	 */
	public static void injectOnClickByAnnotations(Object target, View.OnClickListener listener) {
		for (Field field : target.getClass().getDeclaredFields()) {
			if (field.getAnnotation(EOnClick.class) == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object view = field.get(target);
				// Null or non-View fields are skipped. Run injectViewByAnnotations first, or no
				// listener is set.
				if (view instanceof View) {
					((View) view).setOnClickListener(listener);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
