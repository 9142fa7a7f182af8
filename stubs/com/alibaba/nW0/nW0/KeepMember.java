// Stands in for fastjson's (obfuscated) KeepMember annotation, read at runtime.
package com.alibaba.nW0.nW0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface KeepMember {
    /** false: the member is not kept as a JSON property. */
    boolean keep() default true;
}
