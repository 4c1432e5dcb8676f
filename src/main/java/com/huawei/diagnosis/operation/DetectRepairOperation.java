/*
 * Adds to BaseOperation the engine field that concrete detect and repair operations fill and use
 * for local work.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.detectrepairengine.core.DetectRepairEngine;

/**
 * Base for the detect and repair operations; subclasses set the engine that runs local work in
 * their constructors.
 */
public abstract class DetectRepairOperation extends BaseOperation {
    private static final long serialVersionUID = -2274410693524318810L;

    protected DetectRepairEngine mDetectRepairEngine;
}
