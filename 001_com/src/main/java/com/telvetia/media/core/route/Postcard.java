/*
 * Carries one route request: a group and a name that together pick a route, plus an optional
 * payload of any type; navigation hands the card to the Router singleton, which resolves the route
 * and invokes the matching method.
 */
package com.telvetia.media.core.route;

/**
 * Description: 被封装的路由入参实体
 *
 */
public class Postcard<T> {
    //路由组，同一模块的route应该位于同一个group
    private String group;
    //路由名，唯一的string类型的key值，在同一个group里不能重复
    private String name;
    /**
     * Payload; Router looks for a public method whose single parameter type equals this value's
     * runtime class, or a no-argument method when it is null.
     */
    private T data;


    public Postcard() {

    }

    public T getData() {
        return data;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public Object navigation() {
        return Router.getInstance().navigation(this);
    }


    public void setData(T data) {
        this.data = data;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Postcard{" +
                "group='" + group + '\'' +
                ", name='" + name + '\'' +
                ", data=" + data +
                '}';
    }
}
