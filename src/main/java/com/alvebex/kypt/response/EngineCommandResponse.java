/*
 * Holds a flag and a list of EngineCommand rows; toString prints the list after a line break.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.EngineCommand;

import java.util.List;

public class EngineCommandResponse {
  public String flag;
  public List<EngineCommand> rows;

  @Override public String toString() {
    return "EngineCommandResponse [flag=" + flag + ", \nrows=" + rows + "]";
  }
}
