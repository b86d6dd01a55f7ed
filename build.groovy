// Run by gmavenplus in generate-sources: there is no Android Gradle plugin here, so this does its part.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def run = { List cmd ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).inheritIO().start()
    if (p.waitFor() != 0) throw new IllegalStateException("failed: ${cmd.take(4).join(' ')} ...")
}

// Each AAR is unzipped and its artifact pointed at its classes.jar, so that every scope's class path holds it.
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}")
    def res = new File(dir, 'res')
    if (!dir.exists()) {
        new java.util.zip.ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                def f = new File(dir, e.name)
                if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.bytes = zip.getInputStream(e).bytes }
            }
        }
        // aapt1 knows only the older form of aapt2's <id name="x"/>.
        if (res.isDirectory()) res.eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            }
        }
    }
    a.file = new File(dir, 'classes.jar')
    def handler = new DefaultArtifactHandler('jar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
    if (res.isDirectory()) resDirs << res
    if (res.isDirectory() || new File(dir, 'R.txt').length() > 0) {
        packages << new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}

// R for the app and each library, and the resource table Robolectric reads.
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def gen = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
gen.mkdirs()
run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I',
     '/usr/share/android-framework-res/framework-res.apk', '-S', new File(base, 'src/main/res')] +
        resDirs.collectMany { ['-S', it] } + ['-J', gen, '-F', apk, '--extra-packages', packages.unique().join(':')])
project.addCompileSourceRoot(gen.path)
def stubs = new File(base, 'stubs/facebook-ads')
project.addCompileSourceRoot(stubs.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest}\nandroid_resource_apk=${apk}\nandroid_custom_package=com.evvirio.musicPlayer\n"

// Kotlin, with the Android Extensions plugin, which only the embeddable compiler loads; javac follows.
def classes = new File(project.build.outputDirectory)
classes.mkdirs()
def kotlinc = project.properties['kotlinc.dir']
run(['java', '-cp', "${kotlinc}/lib/*", 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
     '-no-stdlib', '-no-reflect', '-jvm-target', '1.8', '-Xskip-metadata-version-check',
     '-Xnullability-annotations=@android.annotation:warn',
     '-classpath', project.compileClasspathElements.join(File.pathSeparator), '-d', classes,
     "-Xplugin=${kotlinc}/android-extensions.jar",
     '-P', 'plugin:org.jetbrains.kotlin.android:package=com.evvirio.musicPlayer',
     '-P', "plugin:org.jetbrains.kotlin.android:variant=main;${new File(base, 'src/main/res')}",
     new File(base, 'src/main/java'), stubs, gen])
