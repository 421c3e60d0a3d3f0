package unnamed;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

/**
 * Three pools built with capacity 256 each, plus a 32-slot array of indexed variables.
 */
public class ResourceCache {
    Pool<ArrayRow> optimizedArrayRowPool = new SimplePool<ArrayRow>(256);
    Pool<ArrayRow> arrayRowPool = new SimplePool<ArrayRow>(256);
    Pool<SolverVariable> solverVariablePool = new SimplePool<SolverVariable>(256);
    SolverVariable[] indexedVariables = new SolverVariable[32];
}
