/*
 * Command-line driver that picks a path manager for the OS named in the first argument, applies
 * one action to each directory argument, prints each result, and finally prints that scope's PATH.
 */
import com._1c.chassis.os.path.IPathManagement;
import com._1c.chassis.os.path.IPathManagement.PathType;

/**
 * Usage: PathExample linux|macos|windows system|user get|check|add|remove [directory ...]
 */
public class PathExample
{
    public static void main(String[] args)
    {
        IPathManagement manager = switch (args[0])
        {
            case "linux" -> IPathManagement.createLinuxPathManager();
            case "macos" -> IPathManagement.createMacOsPathManager();
            case "windows" -> IPathManagement.createWindowsPathManager();
            default -> throw new IllegalArgumentException("Unknown OS: " + args[0]);
        };
        // Any scope word other than "system" selects the current user's PATH, so "user" and a
        // misspelling behave alike.
        PathType type = args[1].equals("system") ? PathType.SYSTEM : PathType.CURRENT_USER;
        // Directories start at index 3, so with none given no action runs, the action word is
        // never checked, and only the PATH is printed.
        for (int i = 3; i < args.length; i++)
        {
            boolean result = switch (args[2])
            {
                case "check" -> manager.isRegistered(args[i], type);
                case "add" -> manager.add(args[i], type, System.out::println);
                case "remove" -> manager.remove(args[i], type, System.out::println);
                default -> throw new IllegalArgumentException("Unknown action: " + args[2]);
            };
            System.out.println(args[i] + ": " + result);
        }
        System.out.println("PATH: " + manager.get(type));
    }
}
