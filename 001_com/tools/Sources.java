/*
 * Turns each build-list line into a glob matcher and takes the literal folder part of each include
 * glob as a root to walk. It then clears the target, walks the roots for .kt and .java files that
 * an include matches and no exclude does, and links each one into the target. A path under
 * src/main/java/ keeps only what follows it; others just lose their ../ parts.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Fills the compiled source folder with links to the files that build-list.txt names.
 * Lines are globs relative to this module ("**" crosses folders); a line starting with "!" takes
 * files out again; "#" starts a comment. Usage: java tools/Sources.java build-list.txt target/build-src
 */
public class Sources {
    public static void main(String[] args) throws IOException {
        Path base = Paths.get("").toAbsolutePath();
        List<PathMatcher> in = new ArrayList<>(), out = new ArrayList<>();
        Set<Path> roots = new TreeSet<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            boolean not = line.startsWith("!");
            String glob = not ? line.substring(1).trim() : line;
            (not ? out : in).add(FileSystems.getDefault().getPathMatcher("glob:" + glob));
            if (!not) {
                String root = glob.replaceAll("[^/]*[*?\\[{].*$", "");
                roots.add(base.resolve(root.isEmpty() ? "." : root).normalize());
            }
        }
        Path target = base.resolve(args[1]);
        if (Files.exists(target)) {
            try (Stream<Path> s = Files.walk(target)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        Set<Path> files = new TreeSet<>();
        for (Path root : roots) {
            if (!Files.exists(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                s.filter(Files::isRegularFile).forEach(files::add);
            }
        }
        int n = 0;
        for (Path f : files) {
            Path rel = Paths.get(base.relativize(f).toString());
            String name = f.getFileName().toString();
            if (!name.endsWith(".kt") && !name.endsWith(".java")) continue;
            if (in.stream().noneMatch(m -> m.matches(rel)) || out.stream().anyMatch(m -> m.matches(rel))) continue;
            String r = rel.toString();
            int i = r.indexOf("src/main/java/");
            // e.g. ../lib/src/main/java/a/B.kt gives a/B.kt and ../x/a/B.kt gives x/a/B.kt.
            r = i >= 0 ? r.substring(i + 14) : r.replace("../", "");
            Path link = target.resolve(r);
            Files.createDirectories(link.getParent());
            // Two files that map to the same link make createSymbolicLink throw.
            Files.createSymbolicLink(link, f);
            n++;
        }
        System.out.println("build list: " + n + " source files");
    }
}
