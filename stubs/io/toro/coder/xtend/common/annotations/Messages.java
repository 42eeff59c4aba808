// Stand-in for the IDE's Xtend annotation of a message bundle class (the accessors are written out).
package io.toro.coder.xtend.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Messages {
}
