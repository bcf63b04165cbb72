#!/bin/sh
# Builds the service and prints example/receipt.txt (or the receipt file or lines given) through
# jpos.FiscalPrinter; the driver stand-in shows the task that reached the register.
set -e
cd "$(dirname "$0")/.."
out=$(mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime 2>&1) || { echo "$out"; exit 1; }
if [ $# -eq 0 ]; then set -- example/receipt.txt; fi
exec java -cp "target/classes:$(cat target/classpath.txt):example" example/PrintReceipt.java "$@"
