// Stand-in for the IDE's Xtend annotation of a field created on first use (the getter is written out).
package io.toro.coder.xtend.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Lazy {
}
