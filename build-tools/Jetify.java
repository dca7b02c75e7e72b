// Build step: converts the AARs that are served only on the old support library to androidx
// references, as Android builds do (jetifier). Args: input folder of .aar files, output folder.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        for (File aar : in.listFiles((dir, name) -> name.endsWith(".aar"))) {
            files.add(new FileMapping(aar, new File(out, aar.getName())));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null).transform2(files, true, false);
    }
}
