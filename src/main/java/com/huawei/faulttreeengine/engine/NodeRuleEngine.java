/*
 * Evaluates node rules in three steps. First, each node's file content is read, directly or
 * through the privileged API when the direct read is empty, and stored as the value of its param
 * in the rule's map. Next, an optional arithmetic expression has param names replaced by their
 * values, is computed by the static two-stack infix evaluator, is converted to the declared
 * numeric type and is written back into the result param. Finally, the first single or multiple
 * logic condition is tested against the updated params. The Param objects in the rule's map are
 * changed in place.
 */
package com.huawei.faulttreeengine.engine;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.diagnosis.common.FileUtils;
import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.pluginsdk.connector.PrivilegeApiConnector;
import com.huawei.faulttreeengine.commonutil.DataAlgorithmUtil;
import com.huawei.faulttreeengine.model.rule.NodeInfo;
import com.huawei.faulttreeengine.model.rule.NodeRule;
import com.huawei.faulttreeengine.model.rule.OrLogic;
import com.huawei.faulttreeengine.model.rule.Param;
import com.huawei.faulttreeengine.model.rule.Rule;
import com.huawei.hwdetectrepair.IPrivilegeApiInterface;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Node Rule Engine
 *
 */
public class NodeRuleEngine extends RuleChecker {
    private static final Logger logger = Logger.getLogger("NodeRuleEngine");
    private static final String SINGLE_LOGIC_TYPE = "single_logic";
    private static final String MULTIPLE_LOGIC_TYPE = "multiple_logic";
    private static final String EMPTY_STRING = "";
    private static final String BLANK_SPACE = " ";
    private static final char ADD_OPERATOR = '+';
    private static final char SUB_OPERATOR = '-';
    private static final char MULTI_OPERATOR = '*';
    private static final char DIV_OPERATOR = '/';
    private static final char LEFT_PARENTHESIS = '(';
    private static final char RIGHT_PARENTHESIS = ')';
    /**
     * Position encodes priority: + is at 0, - at 1, * at 3 and / at 4. The space at index 2 keeps
     * - and * two apart, so the priority check ranks them correctly.
     */
    private static final String ALL_OPERATOR = "+- */";
    private static final int INDEX_FIRST = 0;
    private static final int PRIORITY_ORDER_DIFF = 2;
    /**
     * The value String.indexOf returns when the symbol is not found.
     */
    private static final int UNKNOW_INDEX = -1;
    /**
     * Scale argument (8) passed to divideBigDecimal for every division.
     */
    private static final int LEFT_FOUR_DECIMAL = 8;

    /**
     * Returns false for a rule that is not a NodeRule, a null node list or an empty param map.
     * Node values are loaded before the expression runs so the expression can use them, and both
     * steps come before the conditions so the conditions can test the computed result. Only the
     * first single or multiple logic condition decides. For multiple logic, each item's result is
     * stored on the item, and checkAndListResult gives the answer.
     */
    @Override
    public boolean isFaultHappened(Rule rule, String startTime) {
        if (rule == null || !(rule instanceof NodeRule)) {
            return false;
        }
        NodeRule nodeRule = (NodeRule) rule;
        List<NodeInfo> nodeInfoList = nodeRule.getNodeInfoList();
        if (nodeInfoList == null) {
            return false;
        }
        Map<String, Param> paramMap = Optional.ofNullable(nodeRule.getParamMap()).orElse(Collections.emptyMap());
        if (paramMap.isEmpty()) {
            return false;
        }
        setParamValue(nodeInfoList, paramMap);
        runLogicExpression(nodeRule, paramMap);

        List<OrLogic> orLogicList = Optional.ofNullable(nodeRule.getConditionList())
                .orElse(Collections.emptyList());
        for (OrLogic orLogic : orLogicList) {
            if (SINGLE_LOGIC_TYPE.equals(orLogic.getType())) {
                return isFaultForSingleNodeRule(paramMap, orLogic);
            } else if (MULTIPLE_LOGIC_TYPE.equals(orLogic.getType())) {
                for (OrLogic.LogicItem logicItem : orLogic.getLogicItemList()) {
                    logicItem.setResult(isFaultForNodeRuleItem(paramMap, logicItem));
                }
                return orLogic.checkAndListResult();
            }
        }
        return false;
    }

    /**
     * Calculate the arithmetic string expression
     *
     * @param expression the string expression
     * @return the calculation results
     */
    public static String calculate(String expression) {
        // Two-stack evaluation: operands go on one stack and operators on the other, and an
        // incoming operator first applies every stacked operator of equal or higher priority.
        // Example "1 + 5 * 8 / 2": * is pushed over +, then / forces 5*8=40, and at the end
        // 40/2=20 and 1+20=21 are applied, returned as "21.0".
        if (StringUtil.isEmptyString(expression)) {
            return EMPTY_STRING;
        }
        Stack<Double> operandStack = new Stack<>();
        Stack<Character> operatorStack = new Stack<>();
        String[] stringArray = formatInput(expression);
        try {
            for (String subString : stringArray) {
                // formatInput pads each operator with spaces on both sides, so splitting leaves
                // empty tokens, which are skipped here.
                if (StringUtil.isEmptyString(subString)) {
                    continue;
                }
                // If this is an operator
                if (isLegalOperator(subString.charAt(INDEX_FIRST))) {
                    runLegalOperator(operandStack, operatorStack, subString);
                } else if (subString.charAt(INDEX_FIRST) == LEFT_PARENTHESIS) {
                    operatorStack.push(LEFT_PARENTHESIS);
                } else if (subString.charAt(INDEX_FIRST) == RIGHT_PARENTHESIS) {
                    runParenthesis(operandStack, operatorStack);
                } else {
                    // Any token that is not an operator or a parenthesis is parsed as a number; a
                    // malformed token makes the whole result an empty string.
                    operandStack.push(Double.parseDouble(subString));
                }
            }
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "NumberFormatException");
            return EMPTY_STRING;
        }

        // Operators still on the stack are applied top first.
        while (!operatorStack.isEmpty()) {
            compute(operandStack, operatorStack);
        }
        if (operandStack.isEmpty()) {
            return EMPTY_STRING;
        } else {
            return operandStack.pop().toString();
        }
    }

    /**
     * When the input is right parentheses
     *
     * @param operandStack Operand stack
     * @param operatorStack Operator stack
     */
    private static void runParenthesis(Stack<Double> operandStack, Stack<Character> operatorStack) {
        // Applies the operators back to the nearest opening parenthesis, then discards that
        // parenthesis.
        while (operatorStack.peek() != LEFT_PARENTHESIS) {
            compute(operandStack, operatorStack);
        }
        operatorStack.pop();
    }

    /**
     * When the input is the legal operator
     *
     * @param operandStack Operand stack
     * @param operatorStack Operator stack
     * @param subString String
     */
    private static void runLegalOperator(Stack<Double> operandStack, Stack<Character> operatorStack, String subString) {
        // Popping stops at an opening parenthesis, because it is not in ALL_OPERATOR and the
        // priority check returns false for it.
        while (!operatorStack.isEmpty() && isPriorityIsBiggerOrTheSame("" + operatorStack.peek(), subString)) {
            compute(operandStack, operatorStack);
        }
        operatorStack.push(subString.charAt(INDEX_FIRST));
    }

    /**
     * Calculation Method
     *
     * @param operandStack operand
     * @param operatorStack operator
     */
    private static void compute(Stack<Double> operandStack, Stack<Character> operatorStack) {
        // The right operand is on top, so it is popped first; for 8 / 2 this gives firstOperand 8
        // and secondOperand 2.
        double secondOperand = operandStack.pop();
        double firstOperand = operandStack.pop();
        char operator = operatorStack.pop();
        switch (operator) {
            case ADD_OPERATOR:
                // +
                operandStack.push(DataAlgorithmUtil.addBigDecimal(firstOperand, secondOperand));
                break;
            case SUB_OPERATOR:
                // -
                operandStack.push(DataAlgorithmUtil.subtractBigDecimal(firstOperand, secondOperand));
                break;
            case MULTI_OPERATOR:
                // *
                operandStack.push(DataAlgorithmUtil.multiplyBigDecimal(firstOperand, secondOperand));
                break;
            case DIV_OPERATOR:
                // /
                operandStack.push(DataAlgorithmUtil.divideBigDecimal(firstOperand, secondOperand, LEFT_FOUR_DECIMAL));
                break;
            default:
                break;
        }
    }

    /**
     * format string expression 1 + 5 * 8 / 2
     */
    private static String[] formatInput(String expression) {
        // Only the four arithmetic operators are padded; parentheses and digits are copied as they
        // are. Example: "1+5" becomes "1 + 5" and splits into 1, +, 5, while "1 + 5" also yields
        // empty tokens.
        StringBuilder expressionBuilder = new StringBuilder(EMPTY_STRING);
        int len = expression.length();
        for (int index = 0; index < len; index++) {
            char charAt = expression.charAt(index);
            if (isLegalOperator(charAt)) {
                expressionBuilder.append(BLANK_SPACE).append(charAt).append(BLANK_SPACE);
            } else {
                expressionBuilder.append(charAt);
            }
        }
        return expressionBuilder.toString().split(BLANK_SPACE);
    }

    /**
     * Compare the priorities of two operators
     *
     * @param srcSymbol Source
     * @param desSymbol Destination
     */
    private static boolean isPriorityIsBiggerOrTheSame(String srcSymbol, String desSymbol) {
        // Example: a stacked * against an incoming + gives 3 - 0 = 3 > -2, so * is applied first.
        // A stacked + against an incoming * gives -3, and - against * gives -2; neither is greater
        // than -2, so the incoming operator is pushed. Equal operators give 0, which makes
        // evaluation run left to right.
        if (ALL_OPERATOR.indexOf(srcSymbol) == UNKNOW_INDEX || ALL_OPERATOR.indexOf(desSymbol) < UNKNOW_INDEX) {
            logger.log(Level.INFO, "invalid Data type one or other");
            return false;
        }
        // True when the operator on the stack has the same or a higher priority than the incoming one.
        return (ALL_OPERATOR.indexOf(srcSymbol) - ALL_OPERATOR.indexOf(desSymbol)) > -PRIORITY_ORDER_DIFF;
    }

    /**
     * Check if the operator is legal
     *
     */
    private static boolean isLegalOperator(char symbol) {
        // Parentheses and spaces are not operators here; calculate handles them separately.
        final char[] operators = {
                ADD_OPERATOR, SUB_OPERATOR, MULTI_OPERATOR, DIV_OPERATOR
        };
        for (char operator : operators) {
            if (operator == symbol) {
                return true;
            }
        }
        return false;
    }

    /**
     * Param names are replaced in the order given by RuleHelper.sort. String.replace swaps every
     * occurrence, so a name contained in a longer name would alter the longer one if it is
     * replaced first. Params with empty values are left as names, which then fail number parsing
     * and give an empty result.
     */
    private void runLogicExpression(NodeRule rule, Map<String, Param> paramMap) {
        NodeRule.LogicExpression logicExpression = rule.getLogicExpression();
        if (logicExpression == null) {
            return;
        }
        String expression = logicExpression.getExpress();
        if (StringUtil.isEmptyString(expression)) {
            return;
        }
        Set<String> keySet = paramMap.keySet();
        for (Object object : RuleHelper.sort(keySet)) {
            String key = object.toString();
            Param param = paramMap.get(key);
            String value = param.getValue();
            if (!StringUtil.isEmptyString(value)) {
                expression = expression.replace(key, value);
            }
        }
        String result = calculate(expression);
        String type = logicExpression.getType();
        try {
            // Conversion to int or long truncates toward zero, so "21.5" becomes "21". An empty
            // result throws NumberFormatException, which is logged, and the result stays empty. An
            // unknown type keeps the string from calculate.
            if ("int".equals(type)) {
                result = "" + Double.valueOf(result).intValue();
            } else if ("long".equals(type)) {
                result = "" + Double.valueOf(result).longValue();
            } else if ("float".equals(type)) {
                result = "" + Double.valueOf(result).floatValue();
            } else if ("double".equals(type)) {
                result = "" + Double.valueOf(result);
            } else {
                logger.log(Level.INFO, "invalid Data type");
            }
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "NumberFormatException");
        }
        String ret = logicExpression.getRet();
        // The result is stored only when the ret name is a key of the param map.
        if (paramMap.get(ret) != null) {
            Param retParam = paramMap.get(ret);
            retParam.setValue(result);
        }
    }

    /**
     * True as soon as any param in the map satisfies the condition's logic and value; values that
     * fail to parse are passed as null.
     */
    private boolean isFaultForSingleNodeRule(Map<String, Param> paramMap, OrLogic orLogic) {
        String logic = orLogic.getLogic();
        String value = orLogic.getValue();
        for (Map.Entry<String, Param> entry : paramMap.entrySet()) {
            String type = entry.getValue().getType();
            Object obj = DataAlgorithmUtil.parseDataFromString(entry.getValue().getValue(), type)
                    .orElse(null);
            // Logical judgment
            if (DataAlgorithmUtil.isFaultForParam(value, logic, obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like the single check but only on params whose id equals the item's param id; one
     * match that satisfies the logic is enough.
     */
    private boolean isFaultForNodeRuleItem(Map<String, Param> paramMap, OrLogic.LogicItem item) {
        String helpId = item.getParamId();
        String logic = item.getLogic();
        String value = item.getValue();
        for (Map.Entry<String, Param> entry : paramMap.entrySet()) {
            if (!entry.getValue().getId().equals(helpId)) {
                continue;
            }
            // param type
            String type = entry.getValue().getType();
            Object obj = DataAlgorithmUtil.parseDataFromString(entry.getValue().getValue(), type)
                    .orElse(null);
            // logical judgment
            if (DataAlgorithmUtil.isFaultForParam(value, logic, obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nodes whose param is not in the map are still read, but their content is dropped. If the
     * trimmed content is empty, the read is retried with the path lower-cased.
     */
    private void setParamValue(List<NodeInfo> nodeInfoList, Map<String, Param> paramMap) {
        if (nodeInfoList == null || paramMap == null) {
            return;
        }
        for (NodeInfo nodeInfo : nodeInfoList) {
            String path = nodeInfo.getPath();
            String content = getNodeInfoValueOfPath(path);
            if (TextUtils.isEmpty(content)) {
                path = TextUtils.isEmpty(path) ? EMPTY_STRING : path.toLowerCase(Locale.ROOT);
                content = getNodeInfoValueOfPath(path);
            }
            logger.log(Level.INFO, "value:" + content);
            String param = nodeInfo.getParam();
            if (paramMap.get(param) == null) {
                continue;
            }
            Param queryParam = paramMap.get(param);
            queryParam.setValue(content);
        }
    }

    /**
     * A direct file read comes first. Only when the trimmed content is empty does it fall back to
     * the privileged API, whose result is trimmed too.
     */
    private String getNodeInfoValueOfPath(String path) {
        String content;
        content = FileUtils.readFileByChars(path);
        content = content.trim();
        if (TextUtils.isEmpty(content)) {
            content = readFileFromPrivilegeApi(path);
            content = content.trim();
        }
        return content;
    }

    // get PrivilegeApiInterface
    private IPrivilegeApiInterface getPrivilegeApi() {
        // Stays null when the connector throws RemoteException.
        IPrivilegeApiInterface apiInterface = null;
        try {
            apiInterface = PrivilegeApiConnector.getInstance().getApi();
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "getApi failed");
        }
        return apiInterface;
    }

    /**
     * Every failure path gives an empty string: no interface, a null read or a RemoteException.
     * The caller can therefore trim the result.
     */
    private String readFileFromPrivilegeApi(String path) {
        logger.log(Level.INFO, "readFileFromPrivilegeApi");
        IPrivilegeApiInterface hwDetectRepairSoup = getPrivilegeApi();
        if (hwDetectRepairSoup == null) {
            return EMPTY_STRING;
        }
        try {
            String content = hwDetectRepairSoup.readFromFile(path);
            return content != null ? content : EMPTY_STRING;
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "get PrivilegeApi error");
        }
        return EMPTY_STRING;
    }
}
