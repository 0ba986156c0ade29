/*
 * Holds route metadata as a tree: each group node names a group and a class, may hold an object to
 * invoke, and lists name nodes that map a route name to a method name and its parameter
 * descriptions. One shared instance keeps a list of group nodes. Router works on these same
 * GroupNode and NameNode types, matching on group name and route name and calling the method on
 * the group's object.
 */
package com.telvetia.media.lib_route.processor;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 存储路由实体的池子,里面存放了此前扫描到方法并缓存下来的路径组和路径
 *
 */
public class RoutePool {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built pool.
     */
    private volatile static RoutePool instance;
    private List<GroupNode> mPool = new ArrayList<>();

    private RoutePool() {
    }

    public static RoutePool getInstance() {
        if (instance == null) {
            synchronized (RoutePool.class) {
                if (instance == null) {
                    instance = new RoutePool();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so callers' additions and removals change the pool
     * itself.
     */
    public List<GroupNode> getmPool() {
        return mPool;
    }


    public static class GroupNode {
        private String groupName;
        //类的名字
        private String className;
        private String packageClassName;
        /**
         * Receiver of route calls; while null, Router.navigation returns null for routes in this
         * group.
         */
        private Object object;

        /**
         * Starts empty, so a new node has no routes until name nodes are added or a list is set.
         */
        private List<NameNode> nameNodes = new ArrayList<>();


        /**
         * The object is not set here and stays null until setObject is called.
         */
        public GroupNode(String groupName, String className, String packageClassName) {
            this.groupName = groupName;
            this.className = className;
            this.packageClassName = packageClassName;
        }

        public String getClassName() {
            return className;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<NameNode> getNameNodes() {
            return nameNodes;
        }

        public Object getObject() {
            return object;
        }

        public String getPackageClassName() {
            return packageClassName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setNameNodes(List<NameNode> nameNodes) {
            this.nameNodes = nameNodes;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        public void setPackageClassName(String packageClassName) {
            this.packageClassName = packageClassName;
        }

        @Override
        public String toString() {
            return "GroupNode{" +
                    "groupName='" + groupName + '\'' +
                    ", className='" + className + '\'' +
                    ", packageClassName='" + packageClassName + '\'' +
                    ", object=" + object +
                    ", nameNodes=" + nameNodes +
                    '}';
        }
    }

    public static class NameNode {
        /**
         * Method looked up by reflection on the group's object when this route matches.
         */
        private String methodName;
        /**
         * Compared with the Postcard's name; only the first name node with an equal name in a
         * group is used.
         */
        private String name;

        private List<MethodParameter> parameters = new ArrayList<>();  //用来存放某个方法的入参信息

        public NameNode(String methodName, String name) {
            this.methodName = methodName;
            this.name = name;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getName() {
            return name;
        }

        public List<MethodParameter> getParameters() {
            return parameters;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParameters(List<MethodParameter> parameters) {
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return "NameNode{" +
                    "methodName='" + methodName + '\'' +
                    ", name='" + name + '\'' +
                    ", parameters=" + parameters +
                    '}';
        }
    }

    /**
     * Immutable description of one method parameter, holding its type and name as strings;
     * Router's method lookup uses the payload's runtime class rather than these entries.
     */
    public static class MethodParameter {
        //参数类型
        private final String type;
        //参数名称
        private final String name;

        public MethodParameter(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    @Override
    public String toString() {
        return "RoutePool{" +
                "mPool=" + mPool +
                '}';
    }
}
