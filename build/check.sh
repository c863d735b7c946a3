#!/bin/bash
# Compiles every source file (build/not-built.txt ignored), going on to javac after Kotlin errors, into
# target-check/; all errors land in target-check/errors.txt. Needs one `mvn -q -pl app -am compile` run first
# (for the classpath and R), which build/refresh-r.sh redoes after res/ changes.
BASE=$(cd "$(dirname "$0")/.." && pwd)
T="$BASE/target-check/run-$$"
mkdir -p "$T"
cp "$BASE/app/target/compile.classpath" "$T/"
rm -rf "$T/generated-sources"; cp -r "$BASE/app/target/generated-sources" "$T/"
CHECK=1 bash "$BASE/app/compile.sh" "$BASE" "$T"
cp "$T/errors.txt" "$BASE/target-check/errors.txt"
echo "errors in $T/errors.txt (also copied to target-check/errors.txt)"
