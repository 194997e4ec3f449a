package oracle.dmt.dmutil.base;

import java.lang.reflect.InvocationTargetException;

/**
 * Acts as a wrapper of the Enumerator methods found in the Enumerations class.
 * It provides one-stop-shopping for all Enum needs.
 */
public class Enum {

    /**
     * Returns the enumeration name of a category for the given id.
     * @param catName the category of the enumeration
     * @param enumId  the id of the enumeration
     * @return the name of the enumeration
     * @throws ClassNotFoundException
     * @throws NoSuchFieldException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static String getEnumName (String catName, String enumId) 
        throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException
    {
        // Delegates straight to Enumerations.Info, so every checked exception it declares passes
        // through unchanged; callers must handle the full reflection-related set even though this
        // class does no reflection itself.
        return oracle.dmt.dmutil.base.Enumerations.Info.getEnumName(catName, enumId);
    }
    
    /** 
     * Returns the id of an enumeration by the category name.
     * @param catName the category of the enumeration
     * @param enumName the name of the enumeration
     * @return the id of the enumeration
     * @throws ClassNotFoundException
     * @throws NoSuchFieldException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static int getEnumId (String catName, String enumName)
        throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException
    {
        // Same pass-through as getEnumName; the id comes back as a primitive int, so there is no
        // null result for an unknown name and failure can only surface as one of the declared
        // exceptions.
        return oracle.dmt.dmutil.base.Enumerations.Info.getEnumId(catName, enumName);
    }
}
