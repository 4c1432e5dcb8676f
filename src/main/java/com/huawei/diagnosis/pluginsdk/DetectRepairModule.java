/*
 * Creates feature task instances by reflection. Each subclass sets the package prefix in
 * setModulePath, which the constructor calls. generateTask joins the prefix and the task name with
 * a dot, looks up the class's constructor that takes (Context, Context, TaskCallback,
 * TaskRunningInfo), and calls it with the values held in TaskClassParameter. Each of the caught
 * reflection failures is logged and gives null, so callers must check for a null task.
 */
package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Feature task class generate private class
 *
 */
public abstract class DetectRepairModule {
    private static final String TAG = DetectRepairModule.class.getSimpleName();
    private static final String DOT = ".";

    /**
     * Empty until setModulePath sets it; subclasses may append to it before generating a task.
     */
    protected String mTaskPackagePrefix = "";

    /**
     * bundle Detection feature path
     *
     */
    public DetectRepairModule() {
        setModulePath();
    }

    /**
     * generate task method
     *
     * @param taskName task name
     * @param taskClassParameter taskClass parameter
     * @return task
     */
    public BaseTask generateTask(String taskName, TaskClassParameter taskClassParameter) {
        // For example, prefix "a.b" and task name "Task" give "a.b.Task".
        String className = mTaskPackagePrefix + DOT + taskName;
        Class<?> taskClass;
        BaseTask task = null;

        try {
            taskClass = Class.forName(className);
            // getDeclaredConstructor only finds a constructor declared on the class itself with
            // exactly these parameter types.
            Constructor<?> constructor = taskClass.getDeclaredConstructor(new Class[]{Context.class, Context.class,
                    TaskCallback.class, TaskRunningInfo.class});

            task = (BaseTask) constructor.newInstance(new Object[]{taskClassParameter.getBaseContext(),
                    taskClassParameter.getPluginContext(), taskClassParameter.getTaskCallback(),
                    taskClassParameter.getTaskRunningInfo()});
        } catch (ClassNotFoundException exception) {
            LogUtil.error(TAG, "class not found exception");
        } catch (InstantiationException exception) {
            LogUtil.error(TAG, "instantiation exception");
        } catch (InvocationTargetException exception) {
            LogUtil.error(TAG, "invocation target exception");
        } catch (NoSuchMethodException exception) {
            LogUtil.error(TAG, "no such method exception");
        } catch (IllegalAccessException exception) {
            LogUtil.error(TAG, "illegal access exception");
        }

        // Null when any of the caught exceptions occurred.
        return task;
    }

    // set the package prefix of the task classes
    protected abstract void setModulePath();
}
