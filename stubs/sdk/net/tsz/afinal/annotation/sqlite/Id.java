/*
 * Stand-in for afinal's @Id annotation (net.tsz.afinal.annotation.sqlite): marks the field that
 * the stand-in FinalDb keeps as the table's primary key. An int or long key left at 0 is given
 * by SQLite (autoincrement) when the object is saved.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
