// Stand-in for afinal's FinalDb table annotation (net.tsz.afinal.annotation.sqlite.Table), which no registry
// serves: the SQLite table a bean is stored in.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    String foreignKey() default "";
}
