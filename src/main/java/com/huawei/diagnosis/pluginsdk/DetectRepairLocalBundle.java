package com.huawei.diagnosis.pluginsdk;

/**
 * local feature
 *
 */
public class DetectRepairLocalBundle extends DetectRepairModule {
    // local task prefix path
    private static final String LOCAL_BUNDLE_PREFIX_PATH = "com.huawei.plugin";

    // dot
    private static final String DOT = ".";

    /**
     * The prefix ends with a dot, so a bundle name can be appended directly.
     */
    @Override
    protected void setModulePath() {
        // local task prefix path
        mTaskPackagePrefix = LOCAL_BUNDLE_PREFIX_PATH + DOT;
    }

    /**
     * generete local module
     *
     * @param bundleName bundle name
     * @param className class name
     * @param taskClassParameter task parameter
     * @return local module task
     */
    public BaseTask generateTask(String bundleName, String className, TaskClassParameter taskClassParameter) {
        // Appends to the stored prefix. With bundle "x", the class loaded is
        // com.huawei.plugin.x.<className>.
        mTaskPackagePrefix += bundleName;
        return generateTask(className, taskClassParameter);
    }
}
