package com.huawei.ailife.service;

public final class R {

  private R() {
    // This class is not publicly instantiable.
  }
}
