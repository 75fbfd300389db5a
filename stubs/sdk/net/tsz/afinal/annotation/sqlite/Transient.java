/*
 * Stand-in for afinal's @Transient annotation (net.tsz.afinal.annotation.sqlite): a field marked
 * with it gets no column in the stand-in FinalDb's table and is neither saved nor read back.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
}
