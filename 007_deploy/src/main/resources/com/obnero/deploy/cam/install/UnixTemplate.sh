#!/bin/sh
# Made by the CAM from UnixTemplate.sh: runs the CAM (@CLASSNAME@ @RUNARGS@) for bundle
# @BUNDLENAME@ and starts it again while it asks for a restart (exit code @CAM_RESTART_CODE@).
CAM_HOME="@CAMHOME@"
CLASSNAME=@CLASSNAME@
TARGET="@BUNDLENAME@"
if [ -n "@ENTRYNAME@" ]; then
	TARGET="$TARGET/@ENTRYNAME@"
fi

# the JRE recorded in jres/jre.properties, else the java on the PATH
JAVA_CMD=`sed -n 's/^java0\.name=//p' "$CAM_HOME/jres/jre.properties" 2>/dev/null`
if [ ! -x "$JAVA_CMD" ]; then
	JAVA_CMD=java
fi

# every jar of the CAM's lib directory, then $CLASSPATH
DD_CLASSPATH="$CLASSPATH"
for jar in "$CAM_HOME"/lib/*.jar; do
	if [ -f "$jar" ]; then
		DD_CLASSPATH="$jar:$DD_CLASSPATH"
	fi
done
SYSTEM_PROPS="-Dcam.home=$CAM_HOME -Djava.security.manager=allow"

# a CAM update staged in CAMUpdate replaces the CAM's lib directory
installUpdate() {
	if [ -d "$CAM_HOME/CAMUpdate" ]; then
		cp -R "$CAM_HOME/CAMUpdate/." "$CAM_HOME/lib/" && rm -rf "$CAM_HOME/CAMUpdate"
	fi
}

runCAM() {
	"$JAVA_CMD" -classpath "$DD_CLASSPATH" $SYSTEM_PROPS $CLASSNAME @RUNARGS@ "$TARGET" "$@"
}

runCAM "$@"
result=$?
while [ $result -eq @CAM_RESTART_CODE@ ]; do
	@INSTALL_UPDATE_COMMAND@
	runCAM "$@"
	result=$?
done
@DELETE_COMMAND@
exit $result
