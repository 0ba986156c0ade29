/*
 * Formats the wrapped value a for a BaseDescription, choosing a layout from the value's runtime
 * type. Null, strings and characters go in double quotes. Short, Long and Float values go between
 * angle brackets with a type suffix. Arrays become a bracketed list, and anything else goes
 * between angle brackets via String.valueOf. Field a must be set before a(...) runs, because the
 * int constructor leaves it null.
 */
package org.hamcrest.internal;

import org.hamcrest.BaseDescription;
import org.hamcrest.SelfDescribing;

/**
 * Wraps a value so that it can be described.
 */
public class SelfDescribingValue<T> implements SelfDescribing {

    public T a;

    public SelfDescribingValue() {
        throw null;
    }

    public SelfDescribingValue(int ignored) {
    }

    @Override
    public final void a(BaseDescription baseDescription) {
        T value = a;
        if (value == null) {
            baseDescription.b("null");
            return;
        }
        // Each character of a string goes to d one at a time, with the quote characters passed to
        // a around them.
        boolean isString = value instanceof String;
        if (isString) {
            String str = (String) value;
            baseDescription.a('\"');
            for (int i = 0; i < str.length(); i++) {
                baseDescription.d(str.charAt(i));
            }
            baseDescription.a('\"');
        } else {
            boolean isCharacter = value instanceof Character;
            if (isCharacter) {
                baseDescription.a('\"');
                baseDescription.d((Character) value);
                baseDescription.a('\"');
            } else if (value instanceof Short) {
                // For a Short 7 the calls are a('<'), b("7"), b("s>"). Long and Float follow the
                // same shape with "L>" and "F>".
                baseDescription.a('<');
                baseDescription.b(String.valueOf(value));
                baseDescription.b("s>");
            } else if (value instanceof Long) {
                baseDescription.a('<');
                baseDescription.b(String.valueOf(value));
                baseDescription.b("L>");
            } else if (value instanceof Float) {
                baseDescription.a('<');
                baseDescription.b(String.valueOf(value));
                baseDescription.b("F>");
            } else if (value.getClass().isArray()) {
                ArrayIterator arrayIterator = new ArrayIterator(value);
                SelfDescribingValueIterator selfDescribingValueIterator = new SelfDescribingValueIterator(0);
                selfDescribingValueIterator.a = arrayIterator;
                baseDescription.b("[");
                // This stays false until the first element is written, so ", " goes only between
                // elements. An empty array gives just "[" and "]".
                boolean separatorNeeded = false;
                while (selfDescribingValueIterator.hasNext()) {
                    if (separatorNeeded) {
                        baseDescription.b(", ");
                    }
                    baseDescription.c((SelfDescribing) selfDescribingValueIterator.next());
                    separatorNeeded = true;
                }
                baseDescription.b("]");
            } else {
                baseDescription.a('<');
                baseDescription.b(String.valueOf(value));
                baseDescription.a('>');
            }
        }
    }

}
