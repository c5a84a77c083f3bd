// Stand-in for afinal's FinalDb table annotation under the obfuscated name net.tsz.afinal.a.a.e that files use
// (kept): a = the table name (Table.name).
package net.tsz.afinal.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface e {
    String a();
}
