import fr.inria.mostrare.datalog.GroundProgram;
import fr.inria.mostrare.datalog.GroundRule;
import fr.inria.mostrare.datalog.INewFactHandler;
import java.util.Set;

/**
 * Builds a small ground program, prints each new fact with its rule and the verbose trace, then
 * the program and its least fixed point. Run it after the build:
 * java -cp target/classes example/Example.java
 */
public class Example {
    public static void main(String[] args) {
        INewFactHandler<String> handler = new INewFactHandler<String>() {
            public void newFact(String fact, GroundRule<String> rule) {
                System.out.println("new fact " + fact + " by rule [" + rule + "]");
            }
        };
        GroundProgram<String> program = new GroundProgram<String>(handler);
        program.addFact("rain");
        program.addFact("cold");
        program.addFact("wind");

        GroundRule<String> snow = new GroundRule<String>("snow");
        snow.addRight("rain");
        snow.addRight("cold");
        program.addRule(snow);

        GroundRule<String> skiing = new GroundRule<String>("skiing");
        skiing.addRight("snow");
        program.addRule(skiing);

        GroundRule<String> beach = new GroundRule<String>("beach");
        beach.addRight("sun");
        beach.addRight("wind");
        program.addRule(beach);

        Set<String> fixedPoint = program.leastFixedPoint(3);
        System.out.print("program:\n" + program);
        System.out.println("least fixed point: " + fixedPoint);
    }
}
