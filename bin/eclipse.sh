#!/usr/bin/env bash
# Starts the Eclipse IDE workbench (Eclipse 4.35 from Maven Central, see ../shared/HOST.md) with the Talon bundles,
# from the jars that `mvn package` gathered in product/target/bundles.
#   bin/eclipse.sh                      the workbench, workspace in $TALON_WORKSPACE (default product/target/workspace);
#                                       it ends with the workbench's exit code and starts it again on a restart
#   bin/eclipse.sh --test JAR RESULTS   the workbench with the test bundle JAR, which runs the tests, writes RESULTS
#                                       and ends the workbench; the exit code is the tests' result
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
BUNDLES=$ROOT/product/target/bundles
[ -d "$BUNDLES" ] || { echo "no $BUNDLES: run mvn -DskipTests package first" >&2; exit 2; }

TEST_JAR=""
if [ "${1:-}" = "--test" ]; then
    TEST_JAR=$(realpath "$2"); RESULTS=$(realpath -m "$3"); shift 3
    RUN=$(mktemp -d)
    WORKSPACE=$RUN/workspace
else
    RUN=$ROOT/product/target/run
    WORKSPACE=${TALON_WORKSPACE:-$ROOT/product/target/workspace}
fi
CONFIG=$RUN/configuration
rm -rf "$CONFIG"; mkdir -p "$CONFIG"

bsn() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | head -1; }

# org.apache.batik.css as a folder bundle over the raw batik jars (they have no OSGi headers)
BATIK=$RUN/org.apache.batik.css
rm -rf "$BATIK"; mkdir -p "$BATIK/META-INF"
JARS=$(cd "$BUNDLES" && ls batik-*.jar xmlgraphics-commons-*.jar xml-apis-ext-*.jar)
EXPORTS=""
for j in $JARS; do
    cp "$BUNDLES/$j" "$BATIK/"
    for p in $(unzip -Z1 "$BUNDLES/$j" | grep '\.class$' | sed 's#/[^/]*$##' | sort -u | tr / .); do
        case $p in org.w3c.css.sac*) p="$p;version=\"1.3.0\"";; esac
        EXPORTS="$EXPORTS,$p"
    done
done
{
    echo "Manifest-Version: 1.0"
    echo "Bundle-ManifestVersion: 2"
    echo "Bundle-SymbolicName: org.apache.batik.css"
    echo "Bundle-Version: 1.17.0"
    echo "Bundle-ClassPath: .,$(echo $JARS | tr ' ' ',')"
    echo "DynamicImport-Package: *"
    echo "Export-Package: ${EXPORTS#,}" | fold -w 70 | sed '2,$s/^/ /'
} > "$BATIK/META-INF/MANIFEST.MF"

OSGI=""
LIST=$(ls "$BUNDLES"/*.jar)
[ -n "$TEST_JAR" ] && LIST="$LIST $TEST_JAR"
for j in $LIST; do
    name=$(bsn "$j")
    case "$name" in
        ""|org.eclipse.osgi|org.eclipse.equinox.launcher) continue;;
        org.eclipse.core.runtime|com.lanronia.talon.core|com.lanronia.talon.ui) start="@start";;
        org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) start="@2:start";;
        *) start="";;
    esac
    OSGI="$OSGI,reference:file:$j$start"
done
OSGI="$OSGI,reference:file:$BATIK"
cat > "$CONFIG/config.ini" <<EOF
osgi.bundles=${OSGI#,}
osgi.bundles.defaultStartLevel=4
osgi.checkConfiguration=true
EOF

JAVA_ARGS=(-Dosgi.configuration.area="$CONFIG" -Dosgi.instance.area="$WORKSPACE")
[ -n "$TEST_JAR" ] && JAVA_ARGS+=(-Dtalon.tests.results="$RESULTS")
[ -n "${TALON_DATASOURCES:-}" ] && JAVA_ARGS+=(-Dtalon.datasources="$TALON_DATASOURCES")
# The equinox launcher, unlike java -jar org.eclipse.osgi (which sets osgi.noShutdown), stops the framework when the
# workbench ends and exits with its code; 23 (restart) and 24 (relaunch: File > Restart) start it again.
while :; do
    rc=0
    java "${JAVA_ARGS[@]}" -Dosgi.framework="file:$(ls "$BUNDLES"/org.eclipse.osgi-*.jar)" \
        -jar "$(ls "$BUNDLES"/org.eclipse.equinox.launcher-*.jar)" -application org.eclipse.ui.ide.workbench -consoleLog -nosplash -data "$WORKSPACE" "$@" || rc=$?
    [ "$rc" = 23 ] || [ "$rc" = 24 ] || exit "$rc"
done
