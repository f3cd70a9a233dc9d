package com.daltedex.tark.abtest;

import java.util.List;
import java.util.Map;

/**
 * 本地实验方法
 *
 */
public interface ExperimentMethod {
    /**
     * 描述实验所测试的属性列表
     *
     * @return 属性列表
     */
    List<ExperimentAttribute> getTestedAttributes();

    /**
     * 实验方法
     *
     * @param testedAttributes 属性值
     * @param parameters       方法参数列表
     */
    Object testMethod(Map<String, Object> testedAttributes, Object... parameters);

    /**
     * 未参与实验或实验属性无效时的方法
     *
     * @param parameters 方法参数列表
     */
    Object nonTestMethod(Object... parameters);
}
