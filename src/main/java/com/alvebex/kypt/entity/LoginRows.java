/*
 * Bundles a SysFunction list, one SysSpOperator and a SysSpRole list; toString prints each of the
 * three on its own line.
 */
package com.alvebex.kypt.entity;

import java.util.ArrayList;

public class LoginRows {
    public ArrayList<SysFunction> sysFunctionArray;
    public SysSpOperator sysSpOperator;
    public ArrayList<SysSpRole> sysSpRoleArray;

    @Override
    public String toString() {
        return "Rows [sysFunctionArray=" + sysFunctionArray + ",\n sysSpOperator=" + sysSpOperator + ",\n sysSpRoleArray=" + sysSpRoleArray + "]";
    }


}
