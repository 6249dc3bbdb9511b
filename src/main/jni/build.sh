#!/usr/bin/env bash
# Builds the app's JNI libraries (libepc.so) into the folder $1 with gcc against the JDK's jni.h.
set -e
out="$1"; here="$(cd "$(dirname "$0")" && pwd)"
jh="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
for c in "$here"/*.c; do
  [ -f "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$n.so" "$c" -lcurl
done
