/*
 * Orders MemberCache entries by their type: simple name first, then fully qualified name, then the
 * declaring class's name.
 */
package app.reflect;

import java.util.Comparator;

/**
 * Member comparator
 */
public final class MemberComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Any argument that is not a MemberEntry makes these casts throw ClassCastException.
        MemberCache.MemberEntry mie1 = (MemberCache.MemberEntry) o1;
        MemberCache.MemberEntry mie2 = (MemberCache.MemberEntry) o2;

        int ret = mie1.type.getSimpleName().compareTo(mie2.type.getSimpleName());

        if (ret == 0)
            ret = mie1.type.getName().compareTo(mie2.type.getName());

        if (ret == 0) {
            Class declaringClass1 = mie1.type.getDeclaringClass();
            Class declaringClass2 = mie2.type.getDeclaringClass();

            // Types with no declaring class sort before those with one, and two such types tie.
            if (declaringClass1 == null && declaringClass2 == null)
                return 0;

            if (declaringClass1 != null && declaringClass2 == null)
                return 1;

            if (declaringClass1 == null && declaringClass2 != null)
                return -1;

            if (ret == 0)
                ret = declaringClass1.getName().compareTo(declaringClass2.getName());
        }

        return ret;
    }
}
