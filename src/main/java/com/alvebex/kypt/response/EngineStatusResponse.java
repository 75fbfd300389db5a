/*
 * Holds a flag and a single ThVehicleStatus under rows; toString concatenates both fields.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.ThVehicleStatus;

public class EngineStatusResponse {
  public String flag;
  public ThVehicleStatus rows;

  @Override public String toString() {
    return "EngineStatusResponse [flag=" + flag + ", rows=" + rows + "]";
  }
}
