// Stand-in for MMKV's log levels (see MMKV in this folder): the one level the app uses.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelError
}
