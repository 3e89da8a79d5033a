// Stand-in for Flutter's codec: the stand-in engine hands values on as they are, so this only names it.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
