// The Android part of the Maven build (run by gmavenplus in generate-sources):
// 1. adds the source folders of stubs/;
// 2. unpacks each Android archive (AAR) and puts its classes on the class path;
// 3. packages src/main/res with every AAR's resources through Debian's aapt, generates the
//    libraries' R classes, and tells Robolectric where the result is (test_config.properties),
//    with the app's manifest merged with the tests' (src/test/AndroidManifest.xml).
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)

// stand-ins for outside code (stubs/): SDKs beside the main code, the host's parts beside the tests
['sdk'].each { if (new File(base, "stubs/$it").exists()) project.addCompileSourceRoot(new File(base, "stubs/$it").path) }
['server', 'keystore', 'host'].each { if (new File(base, "stubs/$it").exists()) project.addTestCompileSourceRoot(new File(base, "stubs/$it").path) }

// 2. the archives' classes
def aarRoot = new File(target, 'aar')
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def dir = new File(aarRoot, "${artifact.groupId}_${artifact.artifactId}_${artifact.version}")
    def classes = new File(dir, 'classes')
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir()
        classes.mkdirs()
        new ZipFile(artifact.file).withCloseable { aar ->
            aar.entries().each { e ->
                if (e.directory) return
                if (e.name == 'classes.jar' || (e.name.startsWith('libs/') && e.name.endsWith('.jar'))) {
                    def jar = File.createTempFile('aar', '.jar')
                    jar.bytes = aar.getInputStream(e).bytes
                    new ZipFile(jar).withCloseable { zip ->
                        zip.entries().each { c ->
                            if (c.directory) return
                            def out = new File(classes, c.name)
                            out.parentFile.mkdirs()
                            out.bytes = zip.getInputStream(c).bytes
                        }
                    }
                    jar.delete()
                } else if (e.name.startsWith('res/') || e.name == 'AndroidManifest.xml' || e.name == 'R.txt') {
                    def out = new File(dir, e.name)
                    out.parentFile.mkdirs()
                    out.bytes = aar.getInputStream(e).bytes
                }
            }
        }
        fixResources(new File(dir, 'res'))
        new File(dir, '.done').text = ''
    }
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    artifact.artifactHandler = handler
    artifact.file = classes
    libraries << dir
}

// aapt v1 does not know the <id name="x"/> shorthand, nor android:lStar (API 31)
def fixResources(File res) {
    if (!res.exists()) return
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                .replaceAll(/\s+android:lStar="[^"]*"/, '')
                .replaceAll(/<item\s+name="android:lStar">[^<]*<\/item>/, '')
                .replaceAll(/<attr\s+name="android:lStar"\s*\/>/, '')
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
}

// 3. resources
def withRes = libraries.findAll { new File(it, 'res').exists() }
def packages = libraries.findAll { new File(it, 'R.txt').exists() && new File(it, 'R.txt').length() > 0 }.collect {
    (new File(it, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}.unique()
def gen = new File(target, 'generated-sources/aapt')
gen.deleteDir()
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def aapt = { File manifestFile, List output ->
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--non-constant-id',
               '-M', manifestFile.path,
               '-I', project.properties['android.framework.res'],
               '-S', new File(base, 'src/main/res').path]
    withRes.each { cmd += ['-S', new File(it, 'res').path] }
    def proc = (cmd + output).execute()
    def err = new StringBuffer()
    proc.consumeProcessOutput(new StringBuffer(), err)
    if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
}
aapt(new File(base, 'src/main/AndroidManifest.xml'), ['-J', gen.path, '-F', apk.path, '--extra-packages', packages.join(':')])
new File(gen, 'com/lanlarex/R.java').delete() // the checked-in R.java stays

// put android:lStar (0x01010647) back into the styleables that name it
def LSTAR = 0x01010647
def lstarStyleables = [] as Set
libraries.each { lib ->
    def rtxt = new File(lib, 'R.txt')
    if (rtxt.exists()) rtxt.eachLine { l ->
        def m = l =~ /^int styleable (\w+)_android_lStar \d+$/
        if (m) lstarStyleables << m[0][1]
    }
}
gen.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name != 'R.java') return
    def text = f.text
    lstarStyleables.each { name ->
        def arr = text =~ /(?s)public static final int\[\] ${name} = \{([^}]*)\};/
        if (!arr) return
        def old = arr[0][1].split(',').collect { it.trim() }.findAll { it }.collect { Long.decode(it).intValue() }
        if (old.contains(LSTAR)) return
        def now = (old + LSTAR).sort()
        def body = now.collect { String.format('0x%08x', it) }.join(', ')
        text = text.replace(arr[0][0], "public static final int[] ${name} = { ${body} };\n" +
                "        public static int ${name}_android_lStar = ${now.indexOf(LSTAR)};")
        text = text.replaceAll(/public static int ${name}_(\w+) = (\d+);/) { all, attr, idx ->
            attr == 'android_lStar' ? all : "public static int ${name}_${attr} = ${now.indexOf(old[idx as int])};"
        }
    }
    f.text = text
}
project.addCompileSourceRoot(gen.path)

// the tests' manifest (src/test/AndroidManifest.xml: what only tests start) merged into the app's;
// Robolectric reads the activities from the packaged manifest, so the tests get their own package
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def testApk = apk
def testManifest = new File(base, 'src/test/AndroidManifest.xml')
if (testManifest.exists()) {
    def entries = (testManifest.text =~ /(?s)<application[^>]*>(.*)<\/application>/)[0][1]
    def merged = new File(target, 'test-manifest/AndroidManifest.xml')
    merged.parentFile.mkdirs()
    merged.text = manifest.text.replace('</application>', entries + '</application>')
    manifest = merged
    testApk = new File(target, 'resources-test.ap_')
    aapt(merged, ['-F', testApk.path])
}

// Robolectric reads the packaged resources from here
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_resource_apk=${testApk.path}
android_merged_manifest=${manifest.path}
android_custom_package=com.lanlarex
"""
