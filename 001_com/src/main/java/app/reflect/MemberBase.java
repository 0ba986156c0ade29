/*
 * Reports whether this instance is a MemberImpl or one of its subclasses.
 */
package app.reflect;

import app.member.MemberImpl;

public abstract class MemberBase implements Member {

    @Override
    public boolean isMember() {
        boolean ret = this instanceof MemberImpl;
        return ret;
    }
}
