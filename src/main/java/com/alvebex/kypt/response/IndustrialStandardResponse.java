/*
 * Holds a flag string and a single IndustrialStandard under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.IndustrialStandard;

public class IndustrialStandardResponse {
    public String flag;
    public IndustrialStandard rows;
}
