package sourceutil.model.achievement.playblazer.userachievements;

/**
 * Gson holder for one completed goal; no field of it is read.
 */
public class CompletedGoal {
}
