#!/bin/sh
# Installs the bundles on this CD (built by the admin tool's CD Builder Wizard): the vault,
# platform.xml and JREs are in deploydirector/. Needs java and the Deploy classes in lib/.
cd "$(dirname "$0")"
exec java -cp "lib/*" com.obnero.deploy.admin.cdinstaller.CDInstaller deploydirector
