package sourceutil.model.achievement.publicachievement;

/**
 * Gson holder for a goal's requirements; no field of it is read.
 */
public class RequirementsModel {
}
