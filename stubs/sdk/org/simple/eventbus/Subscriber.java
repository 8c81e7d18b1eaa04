// Stand-in for AndroidEventBus's @Subscriber (org.simple.eventbus): marks a one-parameter method that receives
// posted events of that parameter's type, on the main thread.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
}
