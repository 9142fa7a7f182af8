// Stands in for fastjson's (obfuscated) field annotation: Yi3 = false keeps the member out of JSON.
package com.alibaba.nW0.nW0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface kB1_2 {
    /** false: the member is neither written to nor read from JSON. */
    boolean Yi3() default true;
}
