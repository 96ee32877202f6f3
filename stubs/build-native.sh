#!/bin/sh
# Builds the stand-in native port libraries (starcommport_linux.c) into stubs/build/, one per
# Linux port class, with gcc and the JNI headers of the JDK that runs javac.
set -e
cd "$(dirname "$0")"
if [ ! -f "${JAVA_HOME:-}/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p build
for kind in Serial:SERIAL Parallel:PARALLEL USB:USB; do
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -DPORT_CLASS=StarCommPortLinux${kind%%:*} -DPORT_KIND=${kind##*:} \
        -o build/libStarCommPortLinux${kind%%:*}_20040323.so starcommport_linux.c -lpthread
done
