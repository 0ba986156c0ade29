package app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Factory of constructor
 */
public interface ConstructorFactory {
    /**
     * Creates a new object of a particular class calling on a constructor
     *
     * @param clazz Target class
     * @param constructor Target constructor
     * @return New object
     */
    Object newInstance(Class clazz, Constructor constructor, boolean safeModeOn, boolean needAccess)
            throws IllegalAccessException, InstantiationException, InvocationTargetException;

    /**
     * Looks up a constructor of the class
     *
     * @param clazz Target class
     * @return Constructor
     */
    Constructor findConstructor(Class clazz);

    /**
     * Looks up a declared constructor of the class
     *
     * @param clazz Target class
     * @return Constructor
     */
    Constructor findDeclaredConstructor(Class clazz);
}
