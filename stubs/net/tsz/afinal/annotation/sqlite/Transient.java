// Stand-in for afinal's FinalDb annotation (net.tsz.afinal.annotation.sqlite.Transient), which no registry serves:
// a field that is not stored.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
