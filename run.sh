#!/usr/bin/env bash
# Starts the stand-in host console (standin.Host) with the mod, building first when needed.
# Lines come from standard input, or from the file named as the first argument.
# Extra JVM options go in JAVA_OPTS, e.g. JAVA_OPTS=-Dtelralor.selftest=true ./run.sh
set -e
cd "$(dirname "$0")"
if [ ! -f target/.built ] || [ -n "$(find src/main stubs pom.xml -newer target/.built -print -quit)" ]; then
    mvn -B -ntp -q package -DskipTests >&2
    touch target/.built
fi
if [ ! -f target/classpath.txt ] || [ pom.xml -nt target/classpath.txt ]; then
    mvn -B -ntp -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -DincludeScope=runtime >&2
fi
exec java ${JAVA_OPTS:-} -javaagent:target/telralor-agent.jar -cp "target/classes:$(cat target/classpath.txt)" standin.Host "$@"
